package com.tech.struct;

/**
 * The same list of field maps as StructMutilList, under the name the screens that gather pages
 * use.
 */
public class StructMutilHashMapList extends StructMutilList {
}
