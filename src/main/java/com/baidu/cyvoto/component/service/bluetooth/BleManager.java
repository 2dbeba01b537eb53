/*
 * Wraps the Android Bluetooth LE adapter as a lazily created singleton that scans, connects to one
 * peripheral at a time and performs GATT operations on it, exchanging characteristic values as hex
 * strings. Each public operation stores its listener in a field and starts an asynchronous
 * platform call, and the shared gattCallback later delivers the result to that field. The most
 * recent connect sets bluetoothGatt, and most operations require the given address to match that
 * connection's device. Enabling notifications chains descriptor writes and a final characteristic
 * read through onDescriptorWrite, so setNotification must precede any value reporting for the
 * characteristic.
 */
package com.baidu.cyvoto.component.service.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.component.common.EnvInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 蓝牙ble操作类
 */
@TargetApi(18)
public class BleManager {
    private static final String TAG = BleManager.class.getSimpleName();

    private Context mContext;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;
    private BluetoothGatt bluetoothGatt;
    private ScanListener scanListener;
    private ConnectListener connectListener;
    private WriteListener writeListener;
    private CharacteristicListener characteristicListener;
    private ServiceUuidsListener serviceUuidsListener;
    private RssiListener rssiListener;
    private DisconnectListener disconnectListener;
    private Map<String, Object> gattMap;
    /**
     * Created on the first getInstance call made while isSupported holds; every later call returns
     * the same object.
     */
    private static BleManager instance = null;

    /**
     * Set by setNotification; onCharacteristicChanged and onCharacteristicRead report this UUID as
     * the characteristic id to characteristicListener.
     */
    private static UUID currentCharacteristicUuid;

    /**
     * Descriptors queued by setNotification; they are written one at a time, and each further
     * write starts from onDescriptorWrite, so only one descriptor write is outstanding at once.
     */
    private final List<BluetoothGattDescriptor> pendingDescriptors = new ArrayList<>();
    /**
     * Characteristic read after the descriptor queue empties; writeNextDescriptorOrRead nulls it
     * before reading, so the read happens once per setNotification.
     */
    private BluetoothGattCharacteristic pendingReadCharacteristic;

    /**
     * Returns null below API 18, so callers must check for null before use.
     */
    public static BleManager getInstance() {
        if (isSupported()) {
            if (instance == null) {
                instance = new BleManager();
            }
        } else {
            return null;
        }
        return instance;
    }

    /**
     * gattMap is created only when isSupported holds, which getInstance already guarantees.
     */
    private BleManager() {
        if (isSupported()) {
            mContext = EnvInfo.getContext();
            bluetoothManager = (BluetoothManager)mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
            gattMap = new ArrayMap<>();
        }
    }

    /**
     * Turns each scan hit into a BleDevice built from name, 0 and address, and hands it with the
     * raw record and rssi to the listener stored by scanDevices.
     */
    BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            BleDevice bleDevice = new BleDevice(device.getName(), 0, device.getAddress());
            scanListener.onDeviceFound(bleDevice, scanRecord, rssi);
        }
    };

    /**
     * stopScan always stops the leScanCallback field, so a scan started here with any other
     * callback is not stopped by stopScan or by the scanDevices timeout.
     */
    public void startScan(BluetoothAdapter.LeScanCallback leScanCallback) {
        if (isSupported() && bluetoothAdapter != null) {
            bluetoothAdapter.startLeScan(leScanCallback);
        }
    }

    /**
     * Passes false for autoConnect and replaces bluetoothGatt with the new connection, so later
     * calls act on the latest device. The return value only says whether a GATT object was
     * created; the actual outcome arrives in onConnectionStateChange.
     */
    public boolean connect(final String address) {
        if (isSupported() && bluetoothAdapter != null) {
            final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
            bluetoothGatt = device.connectGatt(mContext, false, gattCallback);
            if (bluetoothGatt != null) {
                // Keyed by the GATT object's toString, so disconnect can later find every
                // connection that was opened.
                gattMap.put(bluetoothGatt.toString(), bluetoothGatt);
            }
            return bluetoothGatt != null;
        }

        return false;
    }

    /**
     * JELLY_BEAN_MR2 is API 18, the first level with the BLE calls used here.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Returns true whenever an adapter exists; the result of enable() is ignored and the adapter
     * turns on asynchronously.
     */
    public boolean enableAdapter() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.enable();
            return true;
        }
        return false;
    }

    /**
     * 1 when the adapter exists and is enabled, otherwise 0, including when there is no adapter.
     */
    public int getState() {
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            return 1;
        }
        return 0;
    }

    /**
     * Closes only the current connection, and only when the adapter was enabled; it always returns
     * true.
     */
    public boolean disableAdapter() {
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.disable();
            if (bluetoothGatt != null) {
                bluetoothGatt.close();
            }
        }

        return true;
    }

    /**
     * timeout is in seconds: 10 becomes a 10000 ms delay before stopScan runs. new Handler() binds
     * to the calling thread's Looper, so the caller needs a Looper thread.
     */
    public boolean scanDevices(ScanListener listener, int timeout) {
        scanListener = listener;
        startScan(leScanCallback);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopScan();
            }
        }, timeout * 1000);

        return true;
    }

    public boolean stopScan() {
        if (isSupported() && bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
            return true;
        }
        return false;
    }

    /**
     * The listener is stored before connecting so that onConnectionStateChange can find it. It is
     * cleared after the first result, so each connect attempt reports once.
     */
    public void connectWithListener(String address, ConnectListener listener) {
        connectListener = listener;
        connect(address);
    }

    /**
     * Runs later on the main thread and returns true at once. It scans every stored connection and
     * disconnects and closes each one whose device address equals id; an empty or null id closes
     * nothing.
     */
    public boolean disconnect(final String id) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Iterator<Map.Entry<String, Object>> it = gattMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = it.next();
                    BluetoothGatt bluetoothGatt = (BluetoothGatt)entry.getValue();
                    if (bluetoothGatt != null) {
                        if (!TextUtils.isEmpty(id)) {
                            if (id.equals(bluetoothGatt.getDevice().getAddress())) {
                                bluetoothGatt.disconnect();
                                bluetoothGatt.close();
                            }
                        }
                    }
                }
            }
        });

        return true;
    }

    /**
     * Returns false unless address names the current connection's device. The UUID list arrives
     * later through onServicesDiscovered.
     */
    public boolean discoverServices(final String address, String[] arg, ServiceUuidsListener listener) {
        if (TextUtils.isEmpty(address) || bluetoothGatt == null
                || !address.equals(bluetoothGatt.getDevice().getAddress())) {
            return false;
        }
        serviceUuidsListener = listener;
        bluetoothGatt.discoverServices();

        return true;
    }

    /**
     * Builds the result synchronously from services the platform has already cached, so discovery
     * must have finished first. With requested UUIDs, it keeps one entry per UUID in request
     * order; with none, it lists every cached service. The listener is called before returning
     * true.
     */
    public boolean readServices(String address, String[] services, ServicesListener listener) {
        if (bluetoothGatt != null && address.equals(bluetoothGatt.getDevice().getAddress())) {
            GattServiceInfo[] serviceInfo = new GattServiceInfo[0];
            if (services != null && services.length != 0) {
                serviceInfo = new GattServiceInfo[services.length];
                int i = 0;
                for (String serviceString : services) {
                    // UUID.fromString throws IllegalArgumentException for a malformed string,
                    // which aborts the whole call.
                    UUID serviceUuid = UUID.fromString(serviceString);
                    BluetoothGattService bluetoothGattService = bluetoothGatt.getService(serviceUuid);
                    // A requested service the device lacks still gets an entry, with a zero-length
                    // characteristic array: for ["A","B"] with B absent, the result holds two
                    // entries and the second has no characteristics.
                    List<BluetoothGattCharacteristic> characteristics = bluetoothGattService != null
                            ? bluetoothGattService.getCharacteristics() : new ArrayList<BluetoothGattCharacteristic>();
                    GattCharacteristicInfo[] gattCharacteristicInfo = new GattCharacteristicInfo[characteristics.size()];
                    int j = 0;
                    for (BluetoothGattCharacteristic characteristic : characteristics) {
                        String uuidString;
                        if (TextUtils.isEmpty(characteristic.getUuid().toString())) {
                            uuidString = "";
                        } else {
                            uuidString = characteristic.getUuid().toString();
                        }
                        gattCharacteristicInfo[j] = new GattCharacteristicInfo();
                        gattCharacteristicInfo[j].setId(uuidString);
                        // The type is the raw properties bitmask (read, write, notify and other
                        // bits).
                        gattCharacteristicInfo[j].setType(characteristic.getProperties());
                        j++;
                    }
                    serviceInfo[i] = new GattServiceInfo();
                    serviceInfo[i].setUuid(serviceString);
                    serviceInfo[i].setCharacteristics(gattCharacteristicInfo);
                    i++;
                }
            } else {
                // Before discovery the cached list is empty, so the listener receives a
                // zero-length array.
                int length = bluetoothGatt.getServices().size();
                if (length > 0) {
                    serviceInfo = new GattServiceInfo[length];
                    int k = 0;
                    for (BluetoothGattService bluetoothGattServices : bluetoothGatt.getServices()) {
                        List<BluetoothGattCharacteristic> characteristics = bluetoothGattServices.getCharacteristics();
                        GattCharacteristicInfo[] gattCharacteristicInfo = new GattCharacteristicInfo[characteristics.size()];
                        int l = 0;
                        for (BluetoothGattCharacteristic characteristic : characteristics) {
                            String uuidString;
                            if (TextUtils.isEmpty(characteristic.getUuid().toString())) {
                                uuidString = "";
                            } else {
                                uuidString = characteristic.getUuid().toString();
                            }
                            gattCharacteristicInfo[l] = new GattCharacteristicInfo();
                            gattCharacteristicInfo[l].setId(uuidString);
                            gattCharacteristicInfo[l].setType(characteristic.getProperties());
                            l++;
                        }
                        serviceInfo[k] = new GattServiceInfo();
                        serviceInfo[k].setUuid(bluetoothGattServices.getUuid().toString());
                        serviceInfo[k].setCharacteristics(gattCharacteristicInfo);
                        k++;
                    }
                }
            }

            if (serviceInfo != null) {
                listener.onServicesRead(serviceInfo);
            }

            return true;
        }

        return false;
    }

    /**
     * Returns true on every path, and the real outcome goes through the listener. When the address
     * does not match, the listener is not called at all. When the service or characteristic is
     * missing, the listener gets false.
     */
    public boolean setNotification(String address, String characteristicUuidArg, String serviceUuidArg, boolean enabled, NotifyListener listener) {
        if (!isSupported() || bluetoothGatt == null || !address.equals(bluetoothGatt.getDevice().getAddress())) {
            return true;
        }

        UUID serviceUuid = UUID.fromString(serviceUuidArg);
        currentCharacteristicUuid = UUID.fromString(characteristicUuidArg);

        BluetoothGattService service = bluetoothGatt.getService(serviceUuid);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(currentCharacteristicUuid);
        if (characteristic == null) {
            listener.onNotifyResult(false);
            return true;
        }

        // Drops any descriptors left over from an earlier call, so only this characteristic's
        // descriptors are queued.
        pendingDescriptors.clear();
        for (BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
            // The same enable or disable value is set on every descriptor of the characteristic,
            // not only the client configuration descriptor.
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            pendingDescriptors.add(descriptor);
        }
        boolean actionResult = bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        pendingReadCharacteristic = characteristic;
        // Starts the chain: writes the first descriptor, or reads at once if there are none. The
        // read result reaches characteristicListener through onCharacteristicRead.
        writeNextDescriptorOrRead();
        // Reports only the local setCharacteristicNotification result, before any descriptor write
        // has completed.
        listener.onNotifyResult(actionResult);

        return true;
    }

    /**
     * Returns true even when nothing is written. value is decoded by hexToBytes, so "01ff" is sent
     * as two bytes, 0x01 and 0xFF. Completion is reported later through onCharacteristicWrite.
     */
    public boolean writeCharacteristic(String address, String characteristicUuidString, String serviceUuidString, String value, WriteListener listener) {
        if (!isSupported() || bluetoothGatt == null || !address.equals(bluetoothGatt.getDevice().getAddress())) {
            return true;
        }

        if (TextUtils.isEmpty(characteristicUuidString)) {
            return true;
        }
        writeListener = listener;
        UUID characteristicUuid = UUID.fromString(characteristicUuidString);
        UUID serviceUuid = UUID.fromString(serviceUuidString);
        BluetoothGattService service = bluetoothGatt.getService(serviceUuid);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(characteristicUuid);
        if (characteristic == null) {
            return true;
        }
        characteristic.setValue(hexToBytes(value));
        bluetoothGatt.writeCharacteristic(characteristic);

        return true;
    }

    /**
     * Called both from setNotification and from onDescriptorWrite; synchronization keeps the check
     * and the removal on the pending queue consistent between those callers.
     */
    private synchronized void writeNextDescriptorOrRead() {
        if (bluetoothGatt == null) {
            return;
        }
        if (!pendingDescriptors.isEmpty()) {
            bluetoothGatt.writeDescriptor(pendingDescriptors.remove(0));
        } else if (pendingReadCharacteristic != null) {
            BluetoothGattCharacteristic characteristic = pendingReadCharacteristic;
            pendingReadCharacteristic = null;
            bluetoothGatt.readCharacteristic(characteristic);
        }
    }

    /**
     * This listener receives both notified values and the read that ends a setNotification chain.
     */
    public boolean setCharacteristicListener(CharacteristicListener listener) {
        characteristicListener = listener;
        return true;
    }

    /**
     * Silently returns true when the address does not match; otherwise the value arrives through
     * onReadRemoteRssi.
     */
    public boolean readRssi(String address, RssiListener listener) {
        if (TextUtils.isEmpty(address) || bluetoothGatt == null || !address.equals(bluetoothGatt.getDevice().getAddress())) {
            return true;
        }
        rssiListener = listener;
        bluetoothGatt.readRemoteRssi();
        return true;
    }

    public boolean setDisconnectListener(DisconnectListener listener) {
        disconnectListener = listener;
        return true;
    }
    /**
     * Each callback acts only for the current connection: most compare the GATT object itself,
     * while onServicesDiscovered compares device addresses.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Any non-success status is treated as a failed connection and also as a disconnect.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothGatt.STATE_CONNECTED) {                // 连接成功
                    if (connectListener != null && bluetoothGatt != null && bluetoothGatt == gatt) {
                        connectListener.onConnectionResult(true);
                        connectListener = null;
                    }
                } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {      // 断开连接
                    if (disconnectListener != null && bluetoothGatt != null && bluetoothGatt.getDevice().getAddress() != null &&
                            bluetoothGatt == gatt) {
                        // Only a clean disconnect of the current connection is reported; this
                        // branch leaves connectListener untouched.
                        disconnectListener.onDisconnected(bluetoothGatt.getDevice().getAddress());
                    }
                }
            } else {
                if (connectListener != null && bluetoothGatt != null && bluetoothGatt == gatt) {
                    connectListener.onConnectionResult(false);
                    connectListener = null;
                }
                if (disconnectListener != null && bluetoothGatt != null && bluetoothGatt.getDevice().getAddress() != null &&
                        bluetoothGatt == gatt) {
                    disconnectListener.onDisconnected(bluetoothGatt.getDevice().getAddress());
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Matching by address instead of by object means a result from an older GATT object
            // for the same device is accepted.
            if (bluetoothGatt == null || !gatt.getDevice().getAddress().equals(bluetoothGatt.getDevice().getAddress())) {
                return;
            }
            if (serviceUuidsListener != null) {
                List<String> serviceUuids = new ArrayList<>();
                List<BluetoothGattService> services = bluetoothGatt.getServices();
                for (BluetoothGattService service : services) {
                    serviceUuids.add(service.getUuid().toString());
                }

                serviceUuidsListener.onServiceUuids(serviceUuids);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notified bytes are passed on as lowercase hex, or as null when the value is empty.
            if (bluetoothGatt != null && bluetoothGatt == gatt) {
                if (characteristicListener != null) {
                    characteristicListener.onValueChanged(bluetoothGatt.getDevice().getAddress(),
                            currentCharacteristicUuid.toString(), bytesToHexString(characteristic.getValue()));
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (bluetoothGatt != null && bluetoothGatt == gatt) {
                if (characteristicListener != null) {
                    characteristicListener.onValueChanged(bluetoothGatt.getDevice().getAddress(), currentCharacteristicUuid.toString(),
                            bytesToHexString(characteristic.getValue()));
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (bluetoothGatt != null && bluetoothGatt == gatt) {
                // Every completed write advances the queue whatever its status, so one failed
                // descriptor does not stop the chain or the final read.
                writeNextDescriptorOrRead();
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (bluetoothGatt != null && bluetoothGatt == gatt && rssiListener != null) {
                rssiListener.onRssiRead(rssi);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (bluetoothGatt != null && bluetoothGatt == gatt && writeListener != null) {
                // Called for every write completion, including failed statuses, with the
                // characteristic's own UUID.
                writeListener.onWriteComplete(gatt.getDevice().getAddress(), characteristic.getUuid().toString());
            }
        }
    };

    public interface ScanListener {
        void onDeviceFound(BleDevice device, byte[] scanRecord, int rssi);
    }

    public interface ConnectListener {
        void onConnectionResult(boolean result);
    }

    public interface ServiceUuidsListener {
        void onServiceUuids(List<String> uuids);
    }

    public interface ServicesListener {
        void onServicesRead(GattServiceInfo[] services);
    }

    public interface NotifyListener {
        void onNotifyResult(boolean result);
    }

    public interface WriteListener {
        void onWriteComplete(String address, String uuid);
    }

    public interface CharacteristicListener {
        void onValueChanged(String address, String characteristicUuid, String value);
    }

    public interface RssiListener {
        void onRssiRead(int rssi);
    }

    public interface DisconnectListener {
        void onDisconnected(String deviceId);
    }

    /**
     * 将byte数组转换为16进制字符串
     *
     * @param b
     * @return 16进制字符串
     */
    public static String bytesToHexString(byte[] b) {
        // Returns null, not an empty string, for null or empty input. Each byte is masked to 0–255
        // and padded to two lowercase digits: {5, -1} gives "05ff".
        StringBuilder s = new StringBuilder("");
        if (null == b || b.length <= 0) {
            return null;
        }

        for (int i = 0; i < b.length; i++) {
            int tmp = b[i] & 0xFF;
            String hex = Integer.toHexString(tmp);
            if (hex.length() < 2) {
                s.append(0);
            }
            s.append(hex);
        }

        return s.toString();
    }

    /**
     * 将16进制字符串转换成 byte数组
     *
     * @param hexStr
     * @return byte数组
     */
    public static byte[] hexToBytes(String hexStr) {
        // Returns null for null or empty input. With odd length the last character is ignored:
        // "0a1" yields one byte, 0x0A.
        byte[] result = null;
        if (hexStr != null && !hexStr.equals("")) {
            hexStr = hexStr.toUpperCase();
        } else {
            return result;
        }

        int length = hexStr.length() / 2;
        char[] hexChars = hexStr.toCharArray();
        result = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The first character of each pair becomes the high four bits: "1F" gives 1 << 4 | 15
            // = 31.
            result[i] = (byte)(charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }

        return result;
    }

    /**
     * The lookup table holds only uppercase digits, which is why hexToBytes upper-cases its input
     * first.
     */
    private static byte charToByte(char c) {
        return (byte)"0123456789ABCDEF".indexOf(c);
    }
}
