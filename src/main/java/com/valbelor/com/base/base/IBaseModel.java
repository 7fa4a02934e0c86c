/*
 * Empty marker interface for models; it declares no methods at all.
 */
package com.valbelor.com.base.base;

public interface IBaseModel {
}
