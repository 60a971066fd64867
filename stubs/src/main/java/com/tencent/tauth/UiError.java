// Stand-in for the QQ SDK's UiError: the error a QQ share or login reports. Callers read none of its
// fields.
package com.tencent.tauth;

public class UiError {
}
