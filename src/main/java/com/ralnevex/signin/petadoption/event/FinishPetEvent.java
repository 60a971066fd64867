/*
 * Empty class with no state, so an instance carries meaning only through its type.
 */
package com.ralnevex.signin.petadoption.event;

public class FinishPetEvent {
}
