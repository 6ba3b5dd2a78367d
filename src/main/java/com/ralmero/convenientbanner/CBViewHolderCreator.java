/*
 * Contract for objects that supply a Holder on each createHolder call.
 */
package com.ralmero.convenientbanner;

public interface CBViewHolderCreator<Holder> {
    public Holder createHolder();
}
