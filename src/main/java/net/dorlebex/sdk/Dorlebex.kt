/*
 * Sets up the SDK through a static companion. initialize saves the publisher id and token, builds
 * an APIManager from the application context, and passes it to the shared SDKContext together with
 * the listener wrapped in SdkInitializationAdapter. apiManager, publisherId and token are
 * lateinit, so reading them before initialize throws.
 */
package net.dorlebex.sdk

import android.content.Context
import com.kpadplayer.sdk.SDKContext
import com.kpadplayer.sdk.server.APIManager
import net.dorlebex.server.DorlebexAPIConfiguration

class Dorlebex {

    companion object {

        private const val TAG = "Dorlebex"

        lateinit var apiManager: APIManager
            private set
        lateinit var publisherId: String
            private set
        lateinit var token: String
            private set

        /**
         * Built when the companion loads, so isInitialized can be read before initialize without a
         * lateinit failure.
         */
        val sdkContext = SDKContext(SDKContext.SDKType.dorlebex, DorlebexMemoryManager())

        @JvmStatic
        fun getSDKVersion(): String = DorlebexConstantDef.SDK_VERSION

        /**
         * Locks on the companion, so concurrent calls cannot interleave their field writes; each
         * later call replaces all three values.
         */
        @Synchronized
        @JvmStatic
        fun initialize(
            context: Context,
            publisherId: String,
            token: String,
            listener: DorlebexInitializationListener
        ) {
            Companion.publisherId = publisherId
            Companion.token = token

            val appContext = context.applicationContext
            val apiConfig = DorlebexAPIConfiguration()

            apiManager = APIManager(appContext, apiConfig, Companion.publisherId, Companion.token)
            sdkContext.initialize(context, apiManager, SdkInitializationAdapter(listener))
        }

        @JvmStatic
        val isInitialized: Boolean
            /**
             * Shares the companion lock with initialize, so this check cannot run while initialize
             * is executing.
             */
            @Synchronized get() = sdkContext.isInitialized()

        @JvmStatic
        fun setExtension(extensionType: String, extensionVersion: String) {
            // Unity keeps its plain name, every other extension gets an "android_" prefix
            var extType = extensionType
            // The comparison is case-sensitive: "admob" becomes "android_admob", and "Unity"
            // becomes "android_Unity".
            if (!"unity".equals(extType)) {
                extType = "android_$extType"
            }
            DorlebexConstantDef.EXTENSION_TYPE = extType
            DorlebexConstantDef.EXTENSION_VERSION = extensionVersion
        }
    }
}
