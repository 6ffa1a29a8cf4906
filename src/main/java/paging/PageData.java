package paging;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a paged list has loaded so far, and whether the last page is among them.
 */
public final class PageData<T> {
  public final List<T> items = new ArrayList<>();
  /**
   * Once true, loadMore asks for no further page.
   */
  public boolean lastPage;
}
