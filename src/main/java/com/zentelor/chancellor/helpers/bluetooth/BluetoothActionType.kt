package com.zentelor.chancellor.helpers.bluetooth

/**
 * Defines different types of `Bluetooth actions`.
 */
enum class BluetoothActionType {

    /**
     * The device's connection state changed.
     */
    ConnectionState,
    /**
     * A characteristic read was requested.
     */
    CharacteristicRead,
    /**
     * A characteristic write was requested, carrying the value to send.
     */
    CharacteristicWrite,

    /**
     * A [BluetoothGattDescriptor] write was requested.
     *
     * This operation typically involves writing to the Client Characteristic Configuration Descriptor
     * (CCCD) in order to enable or disable notifications from the device.
     */
    DescriptorWrite,

    /**
     * A MTU (Maximum Transmission Unit) request was made.
     *
     * MTU defines the maximum size of a packet that can be sent in a single Bluetooth
     * transmission.
     */
    MTU
}
