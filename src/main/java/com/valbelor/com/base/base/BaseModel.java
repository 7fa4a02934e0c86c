/*
 * Empty abstract base type for models; it declares no members.
 */
package com.valbelor.com.base.base;

public abstract class BaseModel {
}
