package com.tf.common.security;

/**
 * Access rules per editor type, read from the system properties tfo.acl.TYPE.ACTION.
 */
public class TFAclManager {
    public static Policy getPolicy(String type) {
        return new Policy(type);
    }

    /**
     * The rules of one editor type.
     */
    public static class Policy {
        private final String type;

        Policy(String type) {
            this.type = type;
        }

        /**
         * The authority for the action, such as "file/save"; 0 when unset.
         */
        public int getAuthority(String action) {
            return Integer.getInteger("tfo.acl." + type + "." + action, 0).intValue();
        }
    }
}
