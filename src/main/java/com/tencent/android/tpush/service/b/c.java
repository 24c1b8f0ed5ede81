/*
 * Runnable that passes three fields of its captured b to a.a.
 */
package com.tencent.android.tpush.service.b;

class c implements Runnable {
   final b target;

   c(b outer) {
      this.target = outer;
   }

   public void run() {
      a.a(this.target.d, this.target.b, this.target.c);
   }
}
