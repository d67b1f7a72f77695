// Stand-in for the Baidu map SDK's MKGeneralListener: the engine's event listener (the stand-in sends none).
package com.baidu.mapapi;

/**
 * Has no callbacks, unlike the SDK's, which reports network and key-permission errors.
 */
public interface MKGeneralListener {
}
