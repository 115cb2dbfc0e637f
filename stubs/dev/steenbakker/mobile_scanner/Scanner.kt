// Stand-in for the mobile_scanner plug-in's scanner, which keeps its surface request.
package dev.steenbakker.mobile_scanner

import camera.CameraRequest

class g_2 {
    var request: CameraRequest? = null

    fun b(request: CameraRequest) {
        this.request = request
    }
}
