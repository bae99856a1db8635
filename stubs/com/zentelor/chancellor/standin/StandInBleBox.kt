// Stand-in for a Gold box's Bluetooth LE side: GATT characteristics that answer reads from the stand-in box's state and take the app's writes.
package com.zentelor.chancellor.standin

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import org.json.JSONObject
import java.util.UUID

class StandInBleBox(val box: StandInBox, val mac: String = "20:6D:31:00:00:42", val name: String = "Zentelor Gold") {
    val services: List<BluetoothGattService> = listOf(
        service("0a6c", { JSONObject().put("gid", box.gid).put("bc", box.state.optBoolean("bootingComplete"))
            .put("mac", mac).put("v", box.state.optString("version")).put("name", name) }),
        service("0a2c", { JSONObject().put("mode", box.state.optString("mode")).put("fv", box.state.optDouble("version")) }) {
            // A mode change carries the box's license as its token.
            if (it.optString("token").equals(box.license, true)) box.state.put("mode", it.optString("mode"))
        },
    )

    // The box's UUIDs share one base; a service's characteristic is the service UUID plus one.
    private fun service(charSuffix: String, read: () -> JSONObject, write: (JSONObject) -> Unit = {}): BluetoothGattService {
        val charUuid = UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a7$charSuffix")
        val serviceUuid = UUID(charUuid.mostSignificantBits, charUuid.leastSignificantBits - 1)
        return BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            addCharacteristic(object : BluetoothGattCharacteristic(charUuid, PROPERTY_READ or PROPERTY_WRITE or PROPERTY_NOTIFY,
                PERMISSION_READ or PERMISSION_WRITE) {
                override fun getValue(): ByteArray = read().toString().toByteArray().also { super.setValue(it) }

                override fun setValue(value: String): Boolean {
                    write(JSONObject(value))
                    return super.setValue(value)
                }
            })
        }
    }
}
