package app.gallery;

import android.content.Context;

import java.util.ArrayList;

import app.face.AsyncLoader;
import app.proto.ExampleEntry;

public final class ExampleEntryLoader extends GalleryStore {
  public ExampleEntryLoader(Context context, AsyncLoader asyncLoader) {
    super(context, asyncLoader);
  }

  @Override
  public final void onEntriesLoaded(ArrayList entries) {
    ExampleEntry.Builder builder = ExampleEntry.newBuilder();
    builder.setPreset(storage.presets.get("EXAMPLE_MALE").value);
    builder.ensureMutable();
    ExampleEntry exampleEntry = builder.message;
    exampleEntry.bits |= 4;
    exampleEntry.name = "EXAMPLE_MALE";
    builder.ensureMutable();
    ExampleEntry exampleEntry2 = builder.message;

    exampleEntry2.bits |= 8;
    exampleEntry2.label = "EXAMPLE_MALE";
    entries.add(new GalleryEntry(builder.build(), null, storage, context, asyncLoader));
    // A fresh builder keeps the female entry from sharing any state with the male one.
    builder = ExampleEntry.newBuilder();

    builder.setPreset(storage.presets.get("EXAMPLE_FEMALE").value);
    builder.ensureMutable();
    exampleEntry = builder.message;
    exampleEntry.bits |= 4;
    exampleEntry.name = "EXAMPLE_FEMALE";
    builder.ensureMutable();
    exampleEntry2 = builder.message;
    exampleEntry2.bits |= 8;
    exampleEntry2.label = "EXAMPLE_FEMALE";
    entries.add(new GalleryEntry(builder.build(), null, storage, context, asyncLoader));
  }
}
