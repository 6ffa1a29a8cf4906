/*
 * Gallery store variant that appends two built-in example entries, male then female, to the list
 * once stored entries are loaded. Each entry is built from a named preset's params, with both its
 * original and warped ids set to the preset key.
 */
package app.gallery;

import android.content.Context;

import java.util.ArrayList;

import app.face.AsyncLoader;
import app.model.EntryMessage;

public final class ExampleEntryLoader extends GalleryStore {
  public ExampleEntryLoader(Context context, AsyncLoader asyncLoader) {
    super(context, asyncLoader);
  }

  @Override
  public final void onEntriesLoaded(ArrayList entries) {
    EntryMessage.Builder builder = EntryMessage.newBuilder();
    // storage.presets must contain "EXAMPLE_MALE", since .params is read directly from the lookup.
    builder.setPreset(storage.presets.get("EXAMPLE_MALE").params);
    // ensureMutable is called before each direct write to builder.message. Each field write is
    // paired with its bit in bitField0_: 4 for originalId and 8 for warpedId.
    builder.ensureMutable();
    EntryMessage exampleEntry = builder.message;
    exampleEntry.bitField0_ |= 4;
    exampleEntry.originalId = "EXAMPLE_MALE";
    builder.ensureMutable();
    EntryMessage exampleEntry2 = builder.message;

    exampleEntry2.bitField0_ |= 8;
    exampleEntry2.warpedId = "EXAMPLE_MALE";
    entries.add(new GalleryEntry(builder.build(), null, storage, context, taskRunner));
    // A fresh builder, so the female entry shares no field values with the male one.
    builder = EntryMessage.newBuilder();

    builder.setPreset(storage.presets.get("EXAMPLE_FEMALE").params);
    builder.ensureMutable();
    exampleEntry = builder.message;
    exampleEntry.bitField0_ |= 4;
    exampleEntry.originalId = "EXAMPLE_FEMALE";
    builder.ensureMutable();
    exampleEntry2 = builder.message;
    exampleEntry2.bitField0_ |= 8;
    exampleEntry2.warpedId = "EXAMPLE_FEMALE";
    entries.add(new GalleryEntry(builder.build(), null, storage, context, taskRunner));
  }
}
