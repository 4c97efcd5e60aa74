// Stand-in for the Dorlebex ad SDK's memory manager (the ad SDK can't be had here): the stand-in SDK
// caches nothing, so there is nothing for it to manage.
package net.dorlebex.sdk;

public class DorlebexMemoryManager {
}
