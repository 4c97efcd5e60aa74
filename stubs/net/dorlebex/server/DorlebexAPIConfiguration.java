// Stand-in for the Dorlebex ad SDK's server configuration (no ad server here).
package net.dorlebex.server;

public class DorlebexAPIConfiguration {
}
