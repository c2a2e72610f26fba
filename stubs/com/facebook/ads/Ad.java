// Stand-in for Facebook Audience Network's Ad (not served here): what an ad callback is about.
package com.facebook.ads;

public interface Ad {
}
