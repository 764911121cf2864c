// Stand-in for Audience Network's ad handle, passed back to every listener callback.
package com.facebook.ads;

public interface Ad {
}
