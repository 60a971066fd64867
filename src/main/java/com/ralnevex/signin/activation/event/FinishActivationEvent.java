/*
 * Empty class with no fields, so an instance signals only by its type.
 */
package com.ralnevex.signin.activation.event;

public class FinishActivationEvent {
}
