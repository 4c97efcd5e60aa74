// Stand-in for the Cocos2d-x engine's local storage class, which GSLocalStorage extends.
package org.cocos2dx.lib;

/**
 * Empty here, unlike the engine's class, which has static SQLite-backed item storage methods.
 */
public class Cocos2dxLocalStorage {
}
