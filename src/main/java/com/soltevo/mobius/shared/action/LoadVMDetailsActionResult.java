/*
 * Reply to LoadVMDetailsAction that carries one VMDto. The VMDto is null when the blank
 * constructor is used.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.Result;
import com.soltevo.mobius.shared.data.VMDto;

public class LoadVMDetailsActionResult implements Result
{
   private VMDto vm;
   
   public LoadVMDetailsActionResult()
   {
      // intentionally left blank
   }
   
   public LoadVMDetailsActionResult(VMDto vm)
   {
      this.vm = vm;
   }
   
   public VMDto getVM()
   {
      return vm;
   }
   
}
