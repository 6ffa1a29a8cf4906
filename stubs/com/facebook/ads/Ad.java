// Stand-in for Audience Network's Ad (audience-network-sdk is not served here): what its
// listeners are told about.
package com.facebook.ads;

public interface Ad {
}
