package com.facebook.login;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's login client (outside code that can't be had here).
 * The login client; Request is its request, handed to the login screen.
 */
public final class LoginClient {
  public static final class Request implements Parcelable {
    public final int loginBehavior;
    public final Set<String> permissions;
    public final int defaultAudience;
    public final String authType;
    public final String applicationId;
    public final String authId;
    public boolean isRerequest;

    /**
     * Login behavior, permissions, default audience, auth type, application id and the id of
     * this login attempt.
     */
    public Request(int loginBehavior, Set<String> permissions, int defaultAudience, String authType,
        String applicationId, String authId) {
      this.loginBehavior = loginBehavior;
      this.permissions = permissions;
      this.defaultAudience = defaultAudience;
      this.authType = authType;
      this.applicationId = applicationId;
      this.authId = authId;
    }

    @Override public int describeContents() {
      return 0;
    }

    @Override public void writeToParcel(Parcel out, int flags) {
      out.writeInt(loginBehavior);
      out.writeStringList(new ArrayList<>(permissions));
      out.writeInt(defaultAudience);
      out.writeString(authType);
      out.writeString(applicationId);
      out.writeString(authId);
      out.writeInt(isRerequest ? 1 : 0);
    }

    public static final Creator<Request> CREATOR = new Creator<Request>() {
      @Override public Request createFromParcel(Parcel in) {
        int behavior = in.readInt();
        ArrayList<String> permissions = in.createStringArrayList();
        Request request = new Request(behavior, new HashSet<>(permissions), in.readInt(), in.readString(),
            in.readString(), in.readString());
        request.isRerequest = in.readInt() != 0;
        return request;
      }

      @Override public Request[] newArray(int size) {
        return new Request[size];
      }
    };
  }
}
