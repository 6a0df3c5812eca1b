/*
 * Declares a final class implementing o_2 that adds no members.
 */
package com.pridalix.ecobeewrap;

import C0.o_2;

public final class EmptyCallback implements o_2 {
}
