/*
 * Callback interface that receives a single string name through setName.
 */
package app.adapi;

public interface NameSetter {
    void setName(String str);
}
