// Stand-in for the HTTP client's call.
package com.bytedance.sdk.component.MY.IlO;

public class MY_2 {
}
