/*
 * Builds an offerwall request tagged "ow" through a new EventPipeline, wraps the encoded data in a
 * RequestTask, stores it on the holder and starts it.
 */
package app.ads;

import app.net.ResponseFactory;
import app.proto.OfferwallRequest;

public final class OfferwallPreloadTask implements Runnable {
  public final OfferwallLoader.RequestHolder holder;

  public OfferwallPreloadTask(OfferwallLoader.RequestHolder requestHolder) {
    holder = requestHolder;
  }

  @Override
  public final void run() {
    JobHandler handler = new EventPipeline();
    ResponseFactory.Result proto = handler.createRequest(OfferwallRequest.DEFAULT_INSTANCE, "ow", handler.paramsSource.build(null, false));
    // The task is stored on the holder before start is called.
    holder.task = new RequestTask(OfferwallFragment.encodeRequestData(proto));
    holder.task.start();
  }
}
