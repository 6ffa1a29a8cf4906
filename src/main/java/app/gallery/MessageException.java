/*
 * A TextValue subclass that only passes its message string to the superclass.
 */
package app.gallery;

import app.ads.TextValue;

public final class MessageException extends TextValue {
  public MessageException(String message) {
    super(message);
  }
}
