/*
 * Keeps a list of WupRequest objects that several threads may add to and remove from, and every
 * list access inside the methods is guarded by one private lock object. Duplicates and removal are
 * matched by equals, while removeById matches on an Integer tag. toBatch turns the current
 * contents into a WupRequestBatch without emptying the list, so entries stay queued until they are
 * removed.
 */
package com.tencent.mtt.search.stastics;

import com.tencent.common.request.RequestCallback;
import com.tencent.common.wup.WupRequest;
import com.tencent.mtt.base.wup.WupRequestBatch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventQueue
{
  public List<WupRequest> events = null;
  /**
   * A zero-length array used only as the monitor for the synchronized blocks.
   */
  private byte[] lock = new byte[0];
  private boolean ready = false;
  
  public EventQueue()
  {
    synchronized (this.lock) {
    this.events = new ArrayList();
    }
  }
  
  public boolean add(WupRequest request)
  {
    if (request == null) {
      return false;
    }
    synchronized (this.lock)
    {
      if (this.events == null)
        this.events = new ArrayList();
      boolean bool;
      // contains compares with equals, so a request equal to one already queued is rejected and
      // false is returned.
      if (this.events.contains(request)) {
        bool = false;
      } else {
        bool = true;
      }
      if (bool)
      {
        this.events.add(request);
        return bool;
      }
        return false;
    }
  }
  
  public boolean addAll(List<WupRequest> list)
  {
    // Unlike add, addAll skips the duplicate check; a null or empty list returns false without
    // touching the queue.
    if ((list != null) && (!list.isEmpty())) {
      synchronized (this.lock)
      {
        if (this.events == null)
          this.events = new ArrayList();
        return this.events.addAll(list);
      }
    }
    return false;
  }
  
  public EventQueue copy()
  {
    synchronized (this.lock)
    {
      // The copy gets a new list that holds the same request objects, so later changes to a
      // request show in both queues.
      EventQueue queue = new EventQueue();
      queue.addAll(this.events);
      return queue;
    }
  }
  
  public WupRequestBatch toBatch(RequestCallback callback)
  {
    WupRequestBatch batch = new WupRequestBatch();
    synchronized (this.lock) {
      if (this.events != null)
      {
        Iterator iterator = this.events.iterator();
        while (iterator.hasNext()) {
          WupRequest request = (WupRequest)iterator.next();
          if (request != null) {
            // Each request's callback is overwritten in place, so after this call the queued
            // objects keep the batch callback; null entries are skipped.
            request.setRequestCallback(callback);
            batch.add(request);
          }
        }
      }
      return batch;
    }
  }
  
  public boolean remove(WupRequest request)
  {
    if (request == null) {
      return false;
    }
   synchronized (this.lock)
    {
      if (this.events != null) {
        boolean bool = this.events.contains(request);
        if (bool) {
          this.events.remove(request);
          return true;
        }
      }
      return false;
    }
  }
  
  public boolean removeById(int id)
  {
    if (id < 0) {
      return false;
    }
    synchronized (this.lock)
    {
      if (this.events == null) {
        return false;
      }
      Iterator<WupRequest> iterator = this.events.iterator();
      while (iterator.hasNext())
      {
        WupRequest request = iterator.next();
        // Null entries met during the scan are dropped as a side effect. For a list [null, tag 3,
        // tag 5], removeById(5) removes the null and the tag-5 request and returns true, leaving
        // only the tag-3 request.
        if (request == null)
        {
          iterator.remove();
        }
        else
        {
          Object tag = request.getTag();
          if (((tag instanceof Integer)) && (((Integer)tag).intValue() == id))
          {
            iterator.remove();
            return true;
          }
        }
      }
      return false;
    }
  }
  
  public int size()
  {
    synchronized (this.lock)
    {
      int i;
      if (this.events == null)
        i = 0;
      else
        i = this.events.size();
      return i;
    }
  }
}
