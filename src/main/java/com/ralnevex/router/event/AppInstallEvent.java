/*
 * Empty class with no fields or methods, so an instance conveys meaning only through its type.
 */
package com.ralnevex.router.event;

public class AppInstallEvent {
}
