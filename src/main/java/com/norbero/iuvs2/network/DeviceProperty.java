package com.norbero.iuvs2.network;

    public class DeviceProperty {
        public short  id;   //device index
        public int    type; //device type
        public String version; //device version
        public String name; //device name
        public String macAddress; //device mac address
        public String productName; //device product name
        public DeviceProperty() {
            // The "NULL" strings below are plain text placeholders, so a field is never null until
            // set by the caller.
            id = 0x00;
            type =0x00;
            version= "NULL";
            name= "NULL";
            macAddress= "NULL";
            productName= "NULL";
        }
    }
