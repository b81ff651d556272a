/*
 * Builds the map of predefined properties attached to a tracked event: device, OS, network,
 * storage and identifier values from utility helpers and the SDK options, plus per-event values
 * from the EventContext. The GidService is looked up once at construction. Each provide call then
 * fills a fresh map, adds one region-specific advertising identifier and advances the context's
 * shared event counter, so every call uses up one index.
 */
package com.taptap.sdk.db.properties

import android.os.Build
import android.util.Log
import com.taptap.sdk.common.services.GidService
import com.taptap.sdk.db.EventContext
import com.taptap.sdk.db.TapDB
import com.taptap.sdk.initializer.api.model.RegionType
import com.taptap.sdk.initializer.api.option.TapTapSdkOptions
import com.taptap.sdk.kit.internal.identifier.TapIdentifierUtil
import com.taptap.sdk.kit.internal.utils.DeviceUtils
import com.taptap.sdk.kit.internal.utils.NetworkUtil
import com.taptap.sdk.kit.internal.utils.OSUtil
import com.taptap.sdk.servicemanager.ServiceManager
import java.util.Locale
import java.util.UUID

class PredefinedProvider(private val options: TapTapSdkOptions) {
    /**
     * Null when ServiceManager has no GidService; gid and tdid are then stored as null values
     * rather than left out.
     */
    private val gidService: GidService? = ServiceManager.getService(GidService::class.java)

    /**
     * Returns a new map on every call; values may be null, so consumers must accept null entries.
     */
    suspend fun provide(eventContext: EventContext, isAutomatically: Boolean): Map<String, Any?> {
        val properties = HashMap<String, Any?>()

        properties["os"] = "Android"
        properties["dv"] = DeviceUtils.getDeviceBrand()
        properties["md"] = DeviceUtils.getDeviceModel()
        properties["install_uuid"] = TapIdentifierUtil.getInstallUUID()
        // Index 0 is read as width and index 1 as height, so the returned array needs at least two
        // elements.
        val size = DeviceUtils.getDeviceSize(options.context)
        properties["width"] = size[0]
        properties["height"] = size[1]
        properties["sv"] = DeviceUtils.getOS()
        properties["provider"] = DeviceUtils.getCarrier(options.context)
        // A non-empty gameVersion from the options wins; null or "" falls back to the installed
        // package version.
        properties["app_version"] = if (options.gameVersion.isNullOrEmpty()) DeviceUtils.getPackageVersion(options.context) else options.gameVersion
        properties["sdk_version"] = "4.5.9"
        properties["network_type"] = NetworkUtil.getConnectedType(options.context)
        properties["mobile_type"] = NetworkUtil.getNetworkType(options.context)
        properties["cpu"] = DeviceUtils.getCPUAbi()
        properties["rom"] = DeviceUtils.getRemainingRomSize()
        properties["ram"] = DeviceUtils.getRemainingRamSize(options.context)
        properties["total_rom"] = DeviceUtils.getDeviceTotalRom(options.context)
        properties["total_ram"] = DeviceUtils.getDeviceTotalRam(options.context)
        properties["hardWare"] = DeviceUtils.getCPUHardware()
        properties["lang_system"] = Locale.getDefault().language
        properties["os_type"] = DeviceUtils.getOSType()
        properties["mos"] = OSUtil.getCustomOS(Build.BRAND)
        properties["mosv"] = OSUtil.getCustomOSVersion(Build.BRAND)
        properties["device_id5"] = TapIdentifierUtil.getUniqueDeviceId(options.context)
        properties["channel"] = options.channel
        properties["device_id1"] = DeviceUtils.getIMEI(options.context)
        properties["android_id"] = TapIdentifierUtil.getAndroidID(options.context)
        properties["gid"] = gidService?.getGid()
        properties["tdid"] = gidService?.getTdid()

        // Exactly one branch runs, so a CN map carries "oaid" and a GLOBAL map carries
        // "device_id2", never both.
        when(options.region) {
            RegionType.CN -> {
                val oaid = TapDB.instance.getOAID()
                Log.i("PredefinedProvider", "oaid: $oaid")
                properties["oaid"] = oaid
            }
            RegionType.GLOBAL -> {
                val gaid = TapDB.instance.getGAID()
                Log.i("PredefinedProvider", "gaid: $gaid")
                properties["device_id2"] = gaid
            }
        }

        properties["open_id"] = TapIdentifierUtil.getOpenId()
        properties["android_id"] = TapIdentifierUtil.getAndroidID(options.context)
        // A random UUID per call, so this value differs for every event, even within one session.
        properties["t_log_id"] = UUID.randomUUID().toString()
        properties["session_uuid"] = eventContext.sessionId
        properties["timestamp"] = System.currentTimeMillis()
        // incrementAndGet returns the updated value, so a counter starting at 0 gives the first
        // event index 1, and concurrent calls each get a distinct index.
        properties["event_index"] = eventContext.eventIndex.incrementAndGet()
        // When false, the key is omitted rather than stored as false.
        if (isAutomatically) {
            properties["is_automatically_log"] = true
        }

        return properties
    }
}
