// Stand-in for T ad's ad request; f.a is its error enum.
package com.skplanet.tad;

public class f {
    public enum a {
        NO_AD
    }
}
