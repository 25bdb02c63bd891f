package com.tf.common.manager;

/**
 * The SystemEnv of Mac OS.
 */
class MacSystemEnv extends SystemEnv {
    MacSystemEnv() { /* prevent the instantiation*/ }
}
