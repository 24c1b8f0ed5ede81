/*
 * Runnable that passes two fields of its captured d and a null array to a.a.
 */
package com.tencent.android.tpush.service.b;

class e implements Runnable {
   final d target;

   e(d outer) {
      this.target = outer;
   }

   public void run() {
      a.a(this.target.b, this.target.a, (byte[])null);
   }
}
