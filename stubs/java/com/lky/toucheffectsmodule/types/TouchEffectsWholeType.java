/* Replacement for TouchEffects (not served by the registry): the members this app calls. */
package com.lky.toucheffectsmodule.types;

public enum TouchEffectsWholeType {
    RIPPLE
}
