/*
 * Copies a builder's width and height into dimensions at index 0 and 1, plus its gap. Later
 * changes to the builder do not reach an existing SizeSpec.
 */
package app.ads;

public final class SizeSpec {

  public final int[] dimensions;
  public final int gap;

  public SizeSpec(SizeSpecBuilder builder) {
    dimensions = new int[2];
    dimensions[0] = builder.width;
    dimensions[1] = builder.height;
    gap = builder.gap;
  }

  public static final class SizeSpecBuilder {
    public int width;
    public int height;
    public int gap;
  }
}
