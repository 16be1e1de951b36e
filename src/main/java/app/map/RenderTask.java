package app.map;

import android.graphics.Bitmap;

    /**
     * Renders one 3D frame off the UI thread from a snapshot of the view parameters. The token it
     * carries must still equal the viewer's renderSequence both before and after the slow
     * ImageScaler.renderSurface call, so frames made stale by newer requests are dropped. A surviving
     * frame is handed to the UI thread as a MapTileTask.
     */
    public final class RenderTask implements Runnable {
        public final com.ralvera.pro.Viewer3DActivity viewer;
        public final int token, width, height, mode, offsetX, offsetY;
        public final double yaw, pitch, scale;
        public final String model;
        public final boolean wireframe;
        public final double[] shifts;
        public RenderTask(com.ralvera.pro.Viewer3DActivity viewer,int token,int width,int height,double yaw,double pitch,double scale,String model,boolean wireframe,int mode,double[] shifts,int offsetX,int offsetY){ this.viewer=viewer;this.token=token;this.width=width;this.height=height;this.yaw=yaw;this.pitch=pitch;this.scale=scale;this.model=model;this.wireframe=wireframe;this.mode=mode;this.shifts=shifts;this.offsetX=offsetX;this.offsetY=offsetY;}
        @Override public final void run() {
            // Skips the work if the activity is destroyed or a newer render was scheduled, which
            // moves the sequence past this token.
            if(viewer.destroyed||viewer.renderSequence.get()!=token)return;
            SurfaceData data=new SurfaceData();
            Bitmap bmp;
            // A failed render is dropped silently, so no frame is posted and the previous image
            // stays on screen.
            try{bmp=ImageScaler.renderSurface(viewer,viewer.survey.surface,width,height,yaw,pitch,scale,model,wireframe,mode,shifts,data);}catch(Throwable ignored){return;}
            // xGrid and yGrid hold the screen position of each grid node that renderSurface filled
            // in. They are shifted into view coordinates, so a node at (100, 50) with an offset of
            // (12, -4) ends up at (112, 46).
            if(data.xGrid!=null&&data.yGrid!=null){
                for(int r=0;r<data.xGrid.length;r++){
                    for(int c=0;c<data.xGrid[r].length;c++){
                        data.xGrid[r][c]+=offsetX;
                        data.yGrid[r][c]+=offsetY;
                    }
                }
            }
            // The check is repeated because rendering takes time. A bitmap that will never be
            // shown is recycled to free its memory at once.
            if(viewer.destroyed||viewer.renderSequence.get()!=token){ if(!bmp.isRecycled())bmp.recycle(); return; }
            viewer.uiHandler.post(new MapTileTask(viewer,token,bmp,offsetX,offsetY,data,1));
        }
    }
