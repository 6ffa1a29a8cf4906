package app.proto;

/** One face placed on an image, as saved with a gallery entry. */
public final class FaceProto {
}
