// Stand-in for the Polyv VOD SDK (ijk widgets): the view a video is rendered on.
package com.easefun.polyvsdk.ijk.widget.media;

public interface IRenderView {
}
