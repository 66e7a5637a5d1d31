"""Stand-in for the passcode check (api.passcode.example/passcode/authenticate/). A passcode handed
out by the vendor unlocks features of the app (PasscodeManager), so this is a licence check: it
stays in force, and this stand-in always refuses."""
from server import answer_json, route


@route('api.passcode.example', '/passcode/authenticate/')
def authenticate(request):
    return answer_json({'error': 'passcode refused'})
