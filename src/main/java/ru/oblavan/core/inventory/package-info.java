/**
 * Marks this entire inventory package as deprecated.
 */
@Deprecated
package ru.oblavan.core.inventory;
