package com.facebook.login;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's login client (outside code that can't be had here).
 * The login client; d_2 is its request, handed to the login screen.
 */
public final class n_2 {
  public static final class d_2 implements Parcelable {
    public final int e;
    public final Set<String> f;
    public final int g;
    public final String authType;
    public final String applicationId;
    public final String i;
    public boolean j;

    /**
     * Login behavior, permissions, default audience, auth type, application id and the id of
     * this login attempt.
     */
    public d_2(int loginBehavior, Set<String> permissions, int defaultAudience, String authType,
        String applicationId, String authId) {
      this.e = loginBehavior;
      this.f = permissions;
      this.g = defaultAudience;
      this.authType = authType;
      this.applicationId = applicationId;
      this.i = authId;
    }

    @Override public int describeContents() {
      return 0;
    }

    @Override public void writeToParcel(Parcel out, int flags) {
      out.writeInt(e);
      out.writeStringList(new ArrayList<>(f));
      out.writeInt(g);
      out.writeString(authType);
      out.writeString(applicationId);
      out.writeString(i);
      out.writeInt(j ? 1 : 0);
    }

    public static final Creator<d_2> CREATOR = new Creator<d_2>() {
      @Override public d_2 createFromParcel(Parcel in) {
        int behavior = in.readInt();
        ArrayList<String> permissions = in.createStringArrayList();
        d_2 request = new d_2(behavior, new HashSet<>(permissions), in.readInt(), in.readString(),
            in.readString(), in.readString());
        request.j = in.readInt() != 0;
        return request;
      }

      @Override public d_2[] newArray(int size) {
        return new d_2[size];
      }
    };
  }
}
