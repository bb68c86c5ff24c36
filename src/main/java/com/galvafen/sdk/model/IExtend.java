/*
 * Component interface that adds nothing beyond the method-support query.
 */
package com.galvafen.sdk.model;

public interface IExtend extends IBaseModel {
}
