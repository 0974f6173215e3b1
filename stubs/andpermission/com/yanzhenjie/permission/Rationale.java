// Stand-in for the AndPermission library's rationale type (only used as a field type).
package com.yanzhenjie.permission;

public interface Rationale {
}
