package net.dorlebex.sdk

object DorlebexConstantDef {

    const val SDK_VERSION = "10.1.1"

    const val OM_PARTNER_NAME = "kidoznet"

    /**
     * Both stay "none" until Dorlebex.setExtension replaces them.
     */
    var EXTENSION_VERSION = "none"

    var EXTENSION_TYPE = "none"
}
