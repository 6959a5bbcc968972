package com.cylatra.util;

/**
 * Values of 100 and above hold a bit mask offset by 100; smaller values are a single index.
 */
public class BitDecoder {
    public static int updatedConfig(Integer value, Integer config) {
        if (value >= 100)
            return value;
        boolean isSet = getBit(config, value);
        // Flips bit value in config, turning a single-index config into a mask first, e.g. config
        // 5 with value 2 gives 100 + (32 | 4) = 136.
        return setBit(config, value, !isSet);
    }


    public static boolean getBit(int data, int pos) {
        if (data < 100) {
            return data == pos;
        }
        return ((data - 100) >> pos & 1) == 1;
    }

    public static int setBit(int data, int pos, boolean set) {
        if (data >= 100) {
            data -= 100;
        } else {
            data = 1 << data; // a single index is that one bit
        }
        data = set ? data | (1 << pos) : data & ~(1 << pos);
        data += 100;
        return data;
    }

    public boolean isBitConfig(int config) {
        return config >= 100;
    }
}
