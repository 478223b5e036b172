/*
 * Generic pair of a key and a value, built with of(key, value).
 */
package org.dalberen.commons.core;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 键值对
 */
@Data
@AllArgsConstructor(staticName = "of")
public class KeyValue<K, V> {

    private K key;

    private V value;
}
