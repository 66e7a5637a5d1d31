/*
 * Final fields hold an Age Signals outcome: user status, an age range, the latest approval date
 * and an install id. Any of these may be null. ValvoLixCallbackStub builds a ValvoLixResult from
 * the service Bundle. equals compares all five fields null-safely, and hashCode mixes the same
 * five, so equal results hash alike.
 */
package valvolix;

import common.FileNameUtils;

import java.util.Date;
import java.util.Objects;

/**
 * The result of Age Signals check
 */
public final class ValvoLixResult {
    /**
     * Boxed so that a key missing from the service Bundle stays null rather than becoming 0.
     */
    public final Integer userStatus;
    public final Integer ageLower;
    public final Integer ageUpper;
    public final Date mostRecentApprovalDate;
    public final String installId;

    public ValvoLixResult(Integer userStatus, Integer ageLower, Integer ageUpper, Date mostRecentApprovalDate, String installId) {
        this.userStatus = userStatus;
        this.ageLower = ageLower;
        this.ageUpper = ageUpper;
        this.mostRecentApprovalDate = mostRecentApprovalDate;
        this.installId = installId;
    }

    @Override
    public boolean equals(Object param1) {
        if (param1 == (Object)this) {
            return true;
        }
        else if (!(param1 instanceof ValvoLixResult)) {
            return false;
        }
        final ValvoLixResult other = (ValvoLixResult)param1;
        // A null field equals only a null field in the other result.
        return Objects.equals(this.userStatus, other.userStatus)
                && Objects.equals(this.ageLower, other.ageLower)
                && Objects.equals(this.ageUpper, other.ageUpper)
                && Objects.equals(this.mostRecentApprovalDate, other.mostRecentApprovalDate)
                && Objects.equals(this.installId, other.installId);
    }

    @Override
    public int hashCode() {
        // Starts from userStatus XOR 1000003, then for each later field multiplies by 1000003 and
        // XORs in that field's hash, with null counting as 0. The multiplications wrap on int
        // overflow. For example, with only userStatus = 1 set, the value is 1000002 times 1000003
        // to the fourth power.
        return ((((((userStatus == null ? 0 : userStatus.hashCode())
                ^ 1000003) * 1000003
                ^ (ageLower == null ? 0 : ageLower.hashCode())) * 1000003
                ^ (ageUpper == null ? 0 : ageUpper.hashCode())) * 1000003
                ^ (mostRecentApprovalDate == null ? 0 : mostRecentApprovalDate.hashCode())) * 1000003
                ^ (installId == null ? 0 : installId.hashCode()));
    }

    @Override
    public String toString() {
        return FileNameUtils.concat(new StringBuilder("ValvoLixResult{userStatus=").append(userStatus).append(", ageLower=").append(ageLower).append(", ageUpper=").append(ageUpper).append(", mostRecentApprovalDate=").append(String.valueOf(mostRecentApprovalDate)).append(", installId="), installId, "}");
    }
}
