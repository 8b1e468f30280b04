/* Stand-in for the host runtime's native bitmap type (a marker here). */
package io.dcloud.common.DHInterface;

public interface INativeBitmap {
}
