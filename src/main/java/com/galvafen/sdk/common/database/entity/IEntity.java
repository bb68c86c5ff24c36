package com.galvafen.sdk.common.database.entity;

/**
 * Base of the classes stored as table rows; the table is described by their annotations.
 */
public abstract class IEntity {
}
