/*
 * Marker type with no methods; the registry stores and returns subsystems under this type.
 */
package webdav.common;

public interface SubsystemInterface {
}
