// Stand-in for Google Mobile Ads' client singletons holding the flag reader.
package app.adsclient;

public final class ClientFlags {
  public static final ClientFlags INSTANCE = new ClientFlags();

  public final Flags flags = new Flags();

  public static final class Flags {
    public Object zza(Object flag) {
      return Boolean.FALSE;
    }
  }
}
