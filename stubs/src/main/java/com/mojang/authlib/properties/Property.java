// Stand-in for Mojang authlib's com.mojang.authlib.properties.Property; signature may be null.
package com.mojang.authlib.properties;

public class Property {
    private final String value;
    private final String signature;

    /**
     * Drops name, which authlib's Property keeps for getName.
     */
    public Property(String name, String value, String signature) {
        this.value = value;
        this.signature = signature;
    }

    public String getValue() {
        return value;
    }

    public String getSignature() {
        return signature;
    }
}
