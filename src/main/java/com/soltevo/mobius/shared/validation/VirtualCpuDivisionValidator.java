package com.soltevo.mobius.shared.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * Check that a cpu count can be divided into a matrix with the specified dimensions.
 * ie. 4 = 2x2, 1 = 1x1, 4 = 4 x 1
 */
public class VirtualCpuDivisionValidator implements ConstraintValidator<VirtualCpuDivision, Integer> {
    int maxCpus;
    int maxCpuCores;
    int maxCpuSockets;

    @Override
    public void initialize(VirtualCpuDivision constraintAnnotation) {
        this.maxCpus = constraintAnnotation.maxCpus();
        this.maxCpuSockets = constraintAnnotation.maxCpuSockets();
        // Cores per socket uses integer division: 16 cpus over 4 sockets gives 4, and 10 over 4
        // gives 2.
        this.maxCpuCores = constraintAnnotation.maxCpus() / constraintAnnotation.maxCpuSockets();
    }

    /**
     * One cpu is accepted as 1x1.
     */
    @Override
    public boolean isValid(Integer cpus, ConstraintValidatorContext context) {
        // always valid if only one cpu  ie. 1x1
        if(cpus == 1) {
            return true;
        }
        // search from 2 -> maxCpuSockets
        for(int i = 2; i <= maxCpuSockets; i++){
            // If cpu count is divisible by n sockets, and the remaining <= maxCpuCores
            if(cpus % i == 0 && cpus/i <= maxCpuCores){
                return true;
            }
        }
        // Reached when no socket count from 2 upward divides the count within the core limit. With
        // 4 cores per socket, 5 fails and 6 passes as 2x3.
        return false;
    }
}
